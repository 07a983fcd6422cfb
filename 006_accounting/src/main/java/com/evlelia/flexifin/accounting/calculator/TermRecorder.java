package com.evlelia.flexifin.accounting.calculator;

public interface TermRecorder {

    /**
     * Activate the event log for this agreement term.
     */
    void activate();

    /**
     * Trigger the recorder for this agreement term.
     */
    void trigger(boolean closure, boolean cancellation);

    /**
     * Reset the event log of this recorder.
     */
    void clearTimeline();

}
