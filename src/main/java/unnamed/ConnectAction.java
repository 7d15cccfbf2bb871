/*
 * Soft-key action that has its Hand owner connect, passing the owner itself as the argument.
 */
package unnamed;

final class ConnectAction implements Action {
    private Hand owner;

    ConnectAction(Hand owner) {
        this.owner = owner;
    }

    public final void perform() {
        owner.connect(owner);
    }
}
