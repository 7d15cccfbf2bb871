/*
 * Declares a subtype of ItemDef that adds no members of its own.
 */
package unnamed;

public final class SpecialPart extends ItemDef {
}
