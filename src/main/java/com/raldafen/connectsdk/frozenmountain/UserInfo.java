/*
 * Holds a user's name and type; Gson maps the JSON keys username and userType onto the fields, and
 * fromJson parses a string through JsonHelper.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.sdk.core.util.JsonHelper;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo {
  @SerializedName("username")
  public String username;

  @SerializedName("userType")
  public String userType;

  public static UserInfo fromJson(String json) {
    return JsonHelper.fromJson(json, UserInfo.class);
  }
}
