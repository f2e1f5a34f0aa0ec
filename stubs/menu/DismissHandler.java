// Stand-in for the menu library's presenter callback (bundled library internals; not this app's code).
package menu;

public interface DismissHandler {
    void forwardDismiss(MenuNode menu, boolean all);

    // Asked to open a sub-menu; true when it did.
    boolean canDismiss(ActionItem subMenu);
}
