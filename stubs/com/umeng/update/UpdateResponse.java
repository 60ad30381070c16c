// Stand-in for Umeng update: the description of a new version (never sent here).
package com.umeng.update;

public class UpdateResponse {
}
