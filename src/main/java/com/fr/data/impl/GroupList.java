package com.fr.data.impl;

import java.util.ArrayList;

/**
 * What a {@link Grouper} keeps for one group.
 */
public class GroupList extends ArrayList<Object> {
}
