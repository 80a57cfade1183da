/*
 * A final, raw-typed ArrayList subclass that adds no members.
 */
package com.rentebex.mail.providers;

import java.util.ArrayList;

public final class ItemList extends ArrayList{

}
