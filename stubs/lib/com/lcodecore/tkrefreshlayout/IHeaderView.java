// Stand-in for lcodecore TwinklingRefreshLayout (not served by any registry): the header a
// TwinklingRefreshLayout shows at its top while it refreshes.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
