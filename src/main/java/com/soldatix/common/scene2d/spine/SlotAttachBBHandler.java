/*
 * Press handler that swaps what a named slot shows: the down attachment on press and the up
 * attachment on release, falling back to the attachment the slot showed at construction when
 * either one is unset. Both are looked up by name through the skeleton with this slot's name, and
 * each setter returns this for chaining.
 */
package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

public abstract class SlotAttachBBHandler extends VisualBBHandler {
    protected final Skeleton skeleton;
    protected final Slot slot;
    private final Attachment origAttach;

    private Attachment attachUp;
    private Attachment attachDown;

    public SlotAttachBBHandler(Skeleton skeleton, String slot) {
        this.skeleton = skeleton;
        // A slot name that is not found leaves slot null, and the next line then throws
        // NullPointerException.
        this.slot = skeleton.findSlot(slot);
        origAttach = this.slot.getAttachment();
    }

    public SlotAttachBBHandler attachUp(String attachName) {
        attachUp = findAttach(attachName);
        return this;
    }

    public SlotAttachBBHandler attachDown(String attachName) {
        attachDown = findAttach(attachName);
        return this;
    }

    private Attachment findAttach(String attachName) {
        // Whenever this lookup gives null, press or release shows the original attachment instead.
        return skeleton.getAttachment(slot.getData().getName(), attachName);
    }

    @Override
    protected void visualizePress() {
        super.visualizePress();
        // Falls back to the construction-time attachment, not whatever the slot showed just before
        // the press.
        this.slot.setAttachment(attachDown == null ? origAttach : attachDown);
    }

    @Override
    protected void visualizeRelease() {
        super.visualizeRelease();
        this.slot.setAttachment(attachUp == null ? origAttach : attachUp);
    }
}
