/*
 * List of DataChannel entries built on ListBase, naming FrameList as its own type.
 */
package app.media;

import java.util.ArrayList;

public class FrameList extends ListBase<DataChannel, FrameList> {
    
    @Override
    protected DataChannel[] toArray(ArrayList<DataChannel> buffer) {
        
        throw new AbstractMethodError();
    }
    
}
