/*
 * Records whether a transition opens or closes a screen. Instances come only from the two
 * factories and travel as the transition's userObject, so the completion handler can choose its
 * branch.
 */
package com.soldatix.screenmanager.transitionstack;

class TransitionParams {
    public enum ActionType {
        NEW_SCREEN, CLOSE_SCREEN
    }

    private ActionType actionType;
    /**
     * Stays false for closeScreen; when true, the replaced screen is kept on the stack instead of
     * disposed.
     */
    private boolean preserveCurrent;

    private TransitionParams() {
    }

    public static TransitionParams newScreen(boolean preserveCurrent) {
        TransitionParams params = new TransitionParams();
        params.actionType = ActionType.NEW_SCREEN;
        params.preserveCurrent = preserveCurrent;
        return params;
    }

    public static TransitionParams closeScreen() {
        TransitionParams params = new TransitionParams();
        params.actionType = ActionType.CLOSE_SCREEN;
        return params;
    }

    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Only for {@link TransitionParams.ActionType#NEW_SCREEN} action.
     */
    public boolean isPreserveCurrent() {
        return preserveCurrent;
    }
}
