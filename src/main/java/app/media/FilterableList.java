package app.media;

import java.util.ArrayList;

public class FilterableList extends ListBase<Element, FilterableList> {

    @Override
    protected Element[] toArray(ArrayList<Element> value) {
        return value.toArray(new Element[0]);
    }

    /**
     * Returns the items whose media type equals the given value, cast to T without a check. A
     * wrong T fails only when the caller reads an element.
     */
    public <T extends Element>  ArrayList<T> findByKind(MediaType mediaType) {
        ArrayList<T> results = new ArrayList<T>();

        for (MediaComponent c : super.getValues()) {
            if (Equality.isEqual(c.getMediaType(), mediaType))
                results.add((T) c);
        }

        return results;
    }

}
