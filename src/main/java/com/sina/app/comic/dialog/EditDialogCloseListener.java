/*
 * Click handler for EditDialog's close image: it holds the EditDialog, and each click calls its
 * package-private dismissDialog.
 */
package com.sina.app.comic.dialog;

import android.view.View;

final class EditDialogCloseListener implements View.OnClickListener {
  private final EditDialog editDialog;

  private EditDialogCloseListener(EditDialog editDialog) {
    this.editDialog = editDialog;
  }

  public static View.OnClickListener create(EditDialog editDialog) {
    return new EditDialogCloseListener(editDialog);
  }

  @Override
  public void onClick(View v) {
    editDialog.dismissDialog(v);
  }
}
