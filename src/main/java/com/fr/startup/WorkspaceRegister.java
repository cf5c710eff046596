/*
 * Registers, during the prepare phase, the RPC handlers a workspace offers: local file nodes, a
 * common operator and a data operator, each wrapped and added under the workspace RPC key; start
 * and stop do nothing.
 */
package com.fr.startup;

import com.fr.base.operator.common.CommonOperator;
import com.fr.data.operator.DataOperator;
import com.fr.data.operator.DataOperatorProvider;
import com.fr.env.operator.CommonOperatorImpl;
import com.fr.file.filetree.FileNodes;
import com.fr.file.filetree.LocalFileNodes;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;

/**
 * 该类作为RPC注册的类
 */
public class WorkspaceRegister extends Activator implements Prepare {

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        // Only the file-node entry is tied to the local RPC type; the other two are wrapped
        // without one.
        addMutable(WorkspaceKey.RPC,
                WorkPRCRegister.wrap(WorkRPCType.Local, FileNodes.class, new LocalFileNodes()),
                WorkPRCRegister.wrap(CommonOperator.class, new CommonOperatorImpl()),
                WorkPRCRegister.wrap(DataOperatorProvider.class, new DataOperator())
                );
    }
}
