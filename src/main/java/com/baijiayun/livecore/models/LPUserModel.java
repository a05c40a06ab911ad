/*
 * User identified only by a number string, serialized by Gson into request fields.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserModel implements IUserModel {
    public String number;
}
