package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * Held by UserProfileBean; no member of it is read anywhere.
 */
public class UserCommonBean implements Serializable {
}
