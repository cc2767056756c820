/*
 * Contract for applying app status changes to background work and for tearing that work down.
 */
package com.drarero.android.placeprops.core.task;

import com.drarero.android.placeprops.core.data.settings.FSamplingChange;
import com.drarero.android.placeprops.core.data.status.AppStatus;

public interface ISupervisor {

    void destroy();

    void statusChange(AppStatus status, boolean isSettingChanged, FSamplingChange isRequired);

}
