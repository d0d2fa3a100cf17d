// Stand-in for the Umeng share platform type under its short name (com.umeng.socialize.bean.h); SHARE_MEDIA is one.
package com.umeng.socialize.bean;

import java.io.Serializable;

public interface h extends Serializable {
}
