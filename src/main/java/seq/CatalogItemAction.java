package seq;

public class CatalogItemAction {
}
