package unnamed;

/**
 * Refreshes the target held by the owning refresher.
 */
final class RefreshCallback implements Action {

    private FarmRefresher owner;

    RefreshCallback(FarmRefresher refresher) {
        this.owner = refresher;
    }

    public final void onSelect() {
        this.owner.target.refresh();
    }
}
