/*
 * Serializable list of user name strings that starts empty and is changed directly through users.
 */
package com.obdaria.pushingx.weishi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserNames implements Serializable {

	public List<String> users = new ArrayList<String>();
}
