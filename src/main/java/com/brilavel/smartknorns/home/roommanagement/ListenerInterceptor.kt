package com.brilavel.smartknorns.home.roommanagement

import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Keeps the drag helper of the room list for the screen.
 */
class ListenerInterceptor(val itemTouchHelper: ItemTouchHelper)
