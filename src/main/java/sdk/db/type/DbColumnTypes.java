/*
 * Holds the column type string that readColumn reads as text.
 */
package sdk.db.type;

public abstract class DbColumnTypes {

    /** 文本 */
    public static String TEXT = "text";

}
