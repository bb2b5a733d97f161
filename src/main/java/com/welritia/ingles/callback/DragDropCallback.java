package com.welritia.ingles.callback;

import com.welritia.ingles.util.FlowLayout;

public interface DragDropCallback {
    /**
     * Receives both layouts once a drop finishes, with the word pool first and the answer box
     * second.
     */
    void postDragDrop(FlowLayout poolLayout, FlowLayout inputLayout);


}
