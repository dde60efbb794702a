/*
 * Holds an array of element lists and turns it into one record list, with one toBundle result per
 * list, kept in array order.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

class ChunkBundle {
    private ElementList[] elements;

    public ChunkBundle(ElementList[] elements) {
        this.setElements(elements);
    }

    public TaggedElement toTaggedElement() {
        final List<TaggedElement> result = new ArrayList<>();
        // A null array throws NullPointerException here; an empty one gives an empty record list.
        for (final ElementList element: this.getElements()) {
            result.add(element.toBundle());
        }

        return new RecordList(result.toArray(new TaggedElement[0]));
    }

    public ElementList[] getElements() {
        return elements;
    }

    public void setElements(final ElementList[] elements) {
        this.elements = elements;
    }
}
