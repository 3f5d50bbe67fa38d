/*
 * Runs after a delay once the pointer enters an item in a cascading menu. It closes the popup
 * entry that follows the hovered menu, if there is one, then performs the hovered item's action
 * through its menu when the item is enabled and has a submenu.
 */
package app.ui2;

public final class MenuItemRunnable implements Runnable {
    public final MessagesDatabaseCallback owner;
    public final PopupEntry item;
    public final MenuEntry menuItem;
    public final PredicateWrapper menu;

    public MenuItemRunnable(MessagesDatabaseCallback owner, PopupEntry item, MenuEntry menuItem, PredicateWrapper menu) {
        this.owner = owner;
        this.item = item;
        this.menuItem = menuItem;
        this.menu = menu;
    }

    @Override
    public final void run() {
        PopupEntry item = this.item;
        if (item != null) {
            MessagesDatabaseCallback owner = this.owner;
            ((CascadingMenu) owner.host).closingMenu = true;
            item.menu.close(false);
            ((CascadingMenu) owner.host).closingMenu = false;
        }
        MenuEntry menuItem = this.menuItem;
        if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
            this.menu.performItemAction(menuItem, null, 4);
        }
    }
}
