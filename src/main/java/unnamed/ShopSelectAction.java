package unnamed;

/**
 * Public and with a no-argument constructor, unlike the other actions here.
 */
public class ShopSelectAction implements Action {
    private ShopScreen wrapped;

    public void perform() {
        // The no-argument constructor leaves wrapped null, which is passed on as is.
        ShopScreen.activateSelected(this.wrapped);
    }

    public ShopSelectAction() {
    }

    ShopSelectAction(ShopScreen wrapped) {
        this.wrapped = wrapped;
    }
}
