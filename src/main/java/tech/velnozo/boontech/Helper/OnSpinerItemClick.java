/*
 * Callback that receives the chosen skill name and its parsed SKILL_ID from SpinnerDialog.
 */
package tech.velnozo.boontech.Helper;

public interface OnSpinerItemClick {
    void onClick(String s,int id);
}
