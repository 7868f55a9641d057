/*
 * Serializable pair of identifiers that Gson maps from the JSON keys assertionId and artifactId.
 */
package com.brivarex.hsbclogon.logon.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArtifactInfo implements Serializable {
    @SerializedName("assertionId")
    public String assertionId;
    @SerializedName("artifactId")
    public String artifactId;
}
