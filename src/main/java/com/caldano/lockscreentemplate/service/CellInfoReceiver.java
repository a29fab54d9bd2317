/*
 * Takes local cell-info broadcasts, stores the result on the service and redraws the lock view
 * only when the value differs from the one stored.
 */
package com.caldano.lockscreentemplate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.util.SignalUtils;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;

class CellInfoReceiver extends BroadcastReceiver {

  final BaseLockService service;

  CellInfoReceiver(BaseLockService service) { this.service = service; }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      CellInfo info = intent.getParcelableExtra(SignalUtils.EXTRA_CELL_INFO);

      if (info == null) {
        // A broadcast without the extra still produces a default CellInfo, so the view gets a
        // fallback value instead of keeping stale data.
        info = new CellInfo(2, "");
      }

      if (service.cellInfo == null || !service.cellInfo.equals(info)) {
        service.cellInfo = info;
        service.lockView.updateCellInfo(service.cellInfo);
      }
    }
  }
}
