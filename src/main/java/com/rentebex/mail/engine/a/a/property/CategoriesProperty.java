/*
 * Wraps Category elements as one composite element in the email namespace, either from an array a
 * caller supplies through fromArray or from the Category children of a parsed node.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

public final class CategoriesProperty extends ComplexElement
implements PropertyDefaults {

    public final Category[] categories;

    public CategoriesProperty(Category[] categories) {
	this.categories = categories;
	addChild((ElementContext[]) categories);
    }

    public static CategoriesProperty fromArray(Category[] categories) {
	// Null gives null, an empty array gives a property whose categories field is null, and more
	// than 300 entries gives null; 1 to 300 entries are kept as given.
	return categories == null ? null : categories.length == 0 ?
					new CategoriesProperty(null) :
					categories.length > 300 ? null :
					new CategoriesProperty(categories);
    }

    public static CategoriesProperty fromNode(Element node) {	
	Vector vector = new Vector();
	int c = node.getChildCount();
	for (int i = 0; i < c; i++) {
	    // Only element nodes named Category are read; text and other elements are skipped, and a
	    // node with none yields a zero-length array, not null.
	    if (node.getType(i) == Node.ELEMENT) {
		Element child = (Element)node.getChild(i);
		if (child.getName().equals("Category")) {
		    vector.add(Category.fromNode(child));
		}
	    }
	}
	Category[] categories =
		(Category[])vector.toArray(new Category[0]);
	return new CategoriesProperty(categories);
    }

    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "Categories";
    }
}
