/*
 * Sets up the workspace module in two phases. Prepare registers three built-in RPC registers under
 * WorkspaceKey.RPC and the input stream serializer. Start then copies every collected register
 * into the FineObjectPool singleton, attaches plugin listeners, installs the connector, factory
 * and resource adaptor on WorkContext, and publishes a version string. The listeners add registers
 * once a plugin providing WorkRPCProvider has run and remove them before it stops, while stop
 * resets the pool and clears the WorkContext settings.
 */
package com.fr.workspace.engine;

import com.fr.base.io.FileAssistUtils;
import com.fr.base.io.FileAssistUtilsOperator;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.serialization.CommonSerializer;
import com.fr.serialization.CommonSerializerKey;
import com.fr.stable.Filter;
import com.fr.stable.fun.WorkRPCProvider;
import com.fr.workspace.WorkContext;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.engine.client.FineWorkspaceConnector;
import com.fr.workspace.engine.client.heartbeart.FineWorkspaceHeartbeat;
import com.fr.workspace.engine.client.heartbeart.WorkspaceHeartbeat;
import com.fr.workspace.engine.resource.FineWorkResource;
import com.fr.workspace.engine.resource.FineWorkResourceAdaptor;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;

import java.util.Iterator;
import java.util.List;

/**
 * {@code WorkspaceActivator} registers the base workspace RPC implementations and the
 * input stream serializer, installs the workspace connector, factory and resource,
 * and keeps the object pool in step with plugins providing {@code WorkRPCProvider}.
 */
public class WorkspaceActivator extends Activator implements Prepare {

    /**
     * This prefix starts the published version, and the count of collected registers follows after
     * "#".
     */
    private static final String versionNum = "01";

    public void start() {
        List<WorkPRCRegister> rpcKeyList = rightCollectMutable(WorkspaceKey.RPC);

        // fill FineObjectPool with the collected registers
        for (WorkPRCRegister register : rpcKeyList) {
            FineObjectPool.getInstance().add(register.getClazz(), register.getType(), register.getObject());
        }

        // Dynamic load and unload
        listenPlugin();

        WorkContext.setConnector(FineWorkspaceConnector.getInstance());
        WorkContext.setFactory(FineWorkspaceFactory.getInstance());
        WorkContext.setWorkResource(new FineWorkResourceAdaptor());

        // With only the three registers from prepare collected, this gives "01#3"; registers that
        // plugins add later do not change it.
        WorkContext.setVersion(versionNum + "#" + rpcKeyList.size());
    }

    private void listenPlugin() {
        Filter<PluginContext> pluginFilter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {
                // Only plugin contexts that contain the WorkRPCProvider extension reach the load
                // listener below.
                return context.contain("WorkRPCProvider");
            }
        };

        // Dynamic plugin
        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                for (Iterator iterator = context.getRuntime().get("WorkRPCProvider").iterator(); iterator.hasNext();) {
                    WorkRPCProvider provider = (WorkRPCProvider) iterator.next();
                    WorkPRCRegister register = provider.getRegister();
                    // A provider that returns no register has nothing to add and is skipped.
                    if (register != null) {
                        FineObjectPool.getInstance().add(register.getClazz(), register.getType(), register.getObject());
                    }
                }
            }
        }, pluginFilter);

        // unload
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                for (Iterator iterator = context.getRuntime().get("WorkRPCProvider").iterator(); iterator.hasNext();) {
                    WorkRPCProvider provider = (WorkRPCProvider) iterator.next();
                    WorkPRCRegister register = provider.getRegister();
                    if (register != null) {
                        // Removal uses only the register's class, not its type or object.
                        FineObjectPool.getInstance().remove(register.getClazz());
                    }
                }
            }
        });
    }

    public void stop() {
        // Resetting the pool and nulling the WorkContext settings reverses start, so a later start
        // rebuilds them from the collected registers.
        FineObjectPool.getInstance().reset();
        // Clear the quick path
        WorkContext.setConnector(null);
        WorkContext.setFactory(null);
        WorkContext.setWorkResource(null);
        // reset version
        WorkContext.setVersion("");
    }

    @Override
    public void prepare() {
        // The first register is wrapped with an explicit Local type; the other two use the
        // two-argument wrap and whatever type it assigns.
        addMutable(WorkspaceKey.RPC,
                WorkPRCRegister.wrap(WorkRPCType.Local, WorkResource.class, FineWorkResource.getInstance()),
                WorkPRCRegister.wrap(WorkspaceHeartbeat.class, new FineWorkspaceHeartbeat()),
                WorkPRCRegister.wrap(FileAssistUtilsOperator.class, new FileAssistUtils()));


        // Registering this serializer lets the common serialization support handle InputStream
        // values, chosen through its accept check.
        addMutable(CommonSerializerKey.KEY, new CommonSerializer[]{new InputStreamSerializer()});
    }
}
