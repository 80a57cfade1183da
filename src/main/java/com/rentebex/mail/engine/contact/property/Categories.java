package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;
import org.kxml2.kdom.Node;

/**
 * Categories property of a contact: a list of Category elements.
 */
public final class Categories
    extends ComplexElement
    implements ContactCategory
{

    public final Category[] categories;

    private Categories(Category[] categories) {
        // The public field and the children set below hold the same array, so a change to one
        // entry shows in both.
        this.categories = categories;
        setChildren(categories);
    }

    /**
     * Create Categories from an array of Category elements.
     */
    public static Categories of(Category[] categories) {
        // A null array gives null, but an empty array still gives an instance with no children.
        return (categories != null) ? new Categories(categories) : null;
    }

    /**
     * Parse Categories from the Category children of a node.
     */
    public static Categories parseNode(org.kxml2.kdom.Element node) {
        Vector cats = new Vector();
        int count = node.getChildCount();
        for(int i = 0; i < count; i++) {
            // child type 2 is an element node
            if (node.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
                // Only children named exactly "Category" are kept. Any other element is skipped
                // silently, and duplicates are kept in order.
                if (child.getName().equals("Category")) {
                    cats.add(Category.parseNode(child));
                }
            }
        }
        // The array passed on is never null, so a node with no matching children gives an empty
        // Categories, not null.
        return of((Category[]) cats.toArray(new Category[0]));
    }

    @Override
    public Namespace getKey() {
        return defaultCategory;
    }

    @Override
    public String getPropertyName() {
        return "Categories";
    }
	

}
