/*
 * Builds a tree of FineModule objects, either from a parsed ModuleConfig tree or from a flat list
 * of activator instances placed under one synthetic root. For configs, the private build recurses
 * through buildChildren and creates each activator by reflection. A node whose activator cannot be
 * created returns null and is dropped together with its whole subtree. Once the tree is complete,
 * finishLink joins the modules left to right in the order given by calculateStartSequence.
 * ActivatorExtension.executePrepare then runs over the root.
 */
package com.fr.module.engine.build;

import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleAttribute;
import com.fr.module.engine.FineModule;
import com.fr.module.engine.build.config.ModuleConfig;
import com.fr.module.engine.extension.ActivatorExtension;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.util.Collections;
import java.util.List;

abstract class ModuleBuilder {

    /**
     * Name of the synthetic root made by build(Activator...). The root holds a VirtualActivator
     * and has no parent.
     */
    private static final String VIRTUAL_ROOT_NAME = "virtual-root";

    static FineModule build(ModuleConfig config) {
        FineModule rootModule = build(config, null);
        // Null means the root config's activator failed to load or construct, so nothing is linked
        // or prepared.
        if (rootModule == null) {
            return null;
        }
        finishLink(rootModule);

        ActivatorExtension.executePrepare(rootModule);

        return rootModule;
    }

    static FineModule build(Activator... activators) {
        FineModule rootModule =
                new FineModule(VIRTUAL_ROOT_NAME, new VirtualActivator(), null, Collections.<ModuleAttribute, String>emptyMap());

        // With no activators, the bare root is returned without linking or running prepare.
        if (ArrayUtils.isEmpty(activators)) {
            return rootModule;
        }
        for (Activator activator : activators) {
            // Null entries are skipped, not turned into modules.
            if (activator == null) {
                continue;
            }
            // Each child is named by its activator's class name, so two activators of the same
            // class give two modules with the same name.
            FineModule childModule = new FineModule(activator.getClass().getName(), activator, rootModule, Collections.<ModuleAttribute, String>emptyMap());
            childModule.setParent(rootModule);
            rootModule.getSubRepo().add(childModule);
        }
        finishLink(rootModule);

        ActivatorExtension.executePrepare(rootModule);

        return rootModule;
    }


    private static void finishLink(FineModule rootModule) {
        List<FineModule> linearModules = rootModule.calculateStartSequence();
        // A sequence of fewer than two modules has no neighbour pairs to link.
        if (linearModules.size() <= 1) {
            return;
        }
        // Adjacent pairs are linked both ways. For example, [A, B, C] sets A.right=B, B.left=A,
        // B.right=C and C.left=B, while A's left and C's right are not touched.
        for (int i = 1; i < linearModules.size(); i++) {
            FineModule leftModule = linearModules.get(i - 1);
            FineModule rightModule = linearModules.get(i);
            leftModule.setRight(rightModule);
            rightModule.setLeft(leftModule);
        }
    }

    @SuppressWarnings("unchecked")
    private static FineModule build(ModuleConfig config, Module parent) {
        Activator activator;
        try {
            activator = createActivator(config.getAttribute(ModuleAttribute.Activator));
        } catch (ClassNotFoundException e) {
            FineLoggerFactory.getLogger().debug("Module not found {}", config.getName());
            return null;
        } catch (Throwable e) {
            logError(config, e);
            return null;
        }

        FineModule fineModule = new FineModule(config.getName(), activator, parent, config.getAttributes());
        // Children are built after their parent exists, because each child receives it as its
        // parent.
        buildChildren(fineModule, config);
        return fineModule;
    }

    private static void logError(ModuleConfig config, Throwable e) {
        FineLoggerFactory.getLogger().error("Activator initialize error : " + config.getName());
        FineLoggerFactory.getLogger().error(e.getMessage(), e);
    }

    private static void buildChildren(FineModule module, ModuleConfig config) {
        for (ModuleConfig sub : config.getSubs()) {
            FineModule subModule = build(sub, module);
            // Children whose build returned null are simply left out, and validate runs once after
            // all siblings have been added.
            if (subModule != null) {
                module.getSubRepo().add(subModule);
                subModule.setParent(module);
            }
        }
        module.getSubRepo().validate();
    }

    private static Activator createActivator(String activatorClass) throws
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A blank activator attribute yields a VirtualActivator, so a config node with no
        // activator of its own still becomes a module that can hold children.
        if (StringUtils.isBlank(activatorClass)) {
            return new VirtualActivator();
        } else {
            // The class must be loadable and have an accessible no-argument constructor, or the
            // exceptions above are thrown.
            return (Activator) Class.forName(activatorClass).newInstance();
        }
    }
}
