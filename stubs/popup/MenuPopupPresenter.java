// Stand-in for the menu library's overflow presenter, under the name the presenter callback uses (bundled library internals; not this app's code).
package popup;

public class MenuPopupPresenter extends widgets.MenuPopupPresenter {
}
