/*
 * Declares an empty class with no base type and no members.
 */
package com.draroren.loulilouwai.ui.view;

public class RobWelfareActivity {
}
