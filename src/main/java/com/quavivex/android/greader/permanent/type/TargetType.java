package com.quavivex.android.greader.permanent.type;

/**
 * The kind of object an operation acts on (only named in a ServerApi signature).
 */
public enum TargetType {
}
