/*
 * Positive button of the delete-group confirmation: it builds a GROUP_DELETE GroupIdRequest for
 * ContactCache's last group, enqueues its encoded bytes on the engine and shows a blocking wait
 * indicator.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupIdRequest;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class DeleteGroupConfirmListener implements
		DialogInterface.OnClickListener {

	final GroupDetailDeleteClickListener owner;

	DeleteGroupConfirmListener(GroupDetailDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GroupIdRequest packet = new GroupIdRequest();
		packet.command = Commands.GROUP_DELETE;
		packet.groupId = owner.owner.appContext.getLastGroup().groupId;
		owner.owner.engine.enqueue(new ServiceRequest(
				1, 0L, packet.encode()));
		// GroupDetailFragment.handleMessage cancels this indicator when a GroupIdRequest packet
		// arrives.
		owner.owner.showInProgress(StringRes.wait, true, true);
	}
}
