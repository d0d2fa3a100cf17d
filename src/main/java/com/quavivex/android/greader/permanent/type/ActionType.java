package com.quavivex.android.greader.permanent.type;

/**
 * An operation on a target (only named in a ServerApi signature).
 */
public enum ActionType {
}
