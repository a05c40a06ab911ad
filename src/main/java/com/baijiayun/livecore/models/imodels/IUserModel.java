/*
 * Empty type that the first sendMessage overload accepts as a message recipient.
 */
package com.baijiayun.livecore.models.imodels;

public interface IUserModel {
}
