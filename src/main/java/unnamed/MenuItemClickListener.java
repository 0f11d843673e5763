package unnamed;

/** The item-click listener an ActionMenuView reports to (MenuHost is one). */
public interface MenuItemClickListener {
}
