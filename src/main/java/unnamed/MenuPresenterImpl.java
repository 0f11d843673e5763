package unnamed;

/** The item-click listener an ActionMenuView reports to (MenuPresenter is one). */
public interface MenuPresenterImpl {
}
