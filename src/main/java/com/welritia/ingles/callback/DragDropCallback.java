package com.welritia.ingles.callback;

import com.welritia.ingles.util.FlowLayout;

public interface DragDropCallback {
    /**
     * Receives both layouts once a drop finishes, with the source layout first and the destination
     * second.
     */
    void postDragDrop(FlowLayout sourceLayout, FlowLayout destinationLayout);


}
