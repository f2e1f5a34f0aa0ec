// Stand-in for the menu library's overflow presenter, under the name the toolbar uses (bundled library internals; not this app's code).
package widgets;

public class MenuPopupPresenter extends widget.MenuPopupPresenter {
}
