package unnamed;

public class SelectAction2 implements Action {
    private ShopScreen wrapped;

    public void perform() {
        // The no-argument constructor leaves wrapped null, which is passed on as is.
        ShopScreen.activateSelected(this.wrapped);
    }

    public SelectAction2() {
    }

    SelectAction2(ShopScreen wrapped) {
        this.wrapped = wrapped;
    }
}
