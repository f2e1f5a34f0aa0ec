// Stand-in for the list-popup library's popup-window controller type (bundled library internals; not this app's code).
package widgets;

public interface PopupController {
}
