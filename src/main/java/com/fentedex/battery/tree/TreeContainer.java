/*
 * Adds nothing to TreeBranch; it is a branch under its own type.
 */
package com.fentedex.battery.tree;

public class TreeContainer extends TreeBranch {

}
