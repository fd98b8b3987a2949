package tracking;

/**
 * Card payload that a CardListRow may be built with. The rows keep only their header and adapter,
 * so the type carries no fields.
 */
public class CardData {
}
