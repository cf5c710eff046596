/*
 * Only in a WAR deployment that has a ServletContext, builds one repository over the servlet
 * context rooted at /WEB-INF and a file-system repository named LOCAL_ENV at the workspace path.
 * WAR files that are absent on disk are copied into the file-system tree, and then a hybrid of the
 * two repositories becomes the underlying store for ResourceIOUtils. The copy finishes before the
 * hybrid is installed, and stop puts the file-system singleton back.
 */
package com.fr.io;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.HybridResourceRepository;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.fs.FSRepositoryFactory;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.io.repository.base.war.WarRepositoryFactory;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class BaseResourceActivator extends Activator {

    @Override
    public void start() {

        // Can be null; the check below then skips the whole bootstrap.
        ServletContext servletContext = leftFindSingleton(ServletContext.class);

        if (WorkContext.getCurrent().isWarDeploy() && servletContext != null) {

            ResourceRepository warRepo = new WarRepositoryFactory(servletContext).produce("WAR", "/WEB-INF");

            ResourceRepository fsRepo = FSRepositoryFactory.getInstance().produce("LOCAL_ENV", WorkContext.getCurrent().getPath());

            bootstrap(warRepo, fsRepo);

            // Set only after bootstrap, so the hybrid starts over a local tree that already holds
            // the copied files.
            ResourceIOUtils.setUnderlying(new HybridResourceRepository(fsRepo, warRepo));

            FineLoggerFactory.getLogger().info("War deploy bootstrap is completed!");
        }
    }

    private void bootstrap(ResourceRepository warRepo, ResourceRepository fsRepo) {
        // Only top-level entries named lib or plugins are skipped; deeper folders with those names
        // are still copied by the recursion in copy.
        for (FineFileEntry entry : list(warRepo, warRepo.getWorkRoot(), new Filter<FineFileEntry>() {
            @Override
            public boolean accept(FineFileEntry fineFileEntry) {
                return !fineFileEntry.getName().equals("lib") && !fineFileEntry.getName().equals("plugins");
            }
        })) {
            copy(warRepo, fsRepo, entry.getName(), entry.isDirectory());
        }
    }

    /**
     * Walks the WAR tree by a path relative to both roots. Directories recurse once per child, and
     * files are written only when absent locally, so existing disk files are never overwritten.
     * For example, relPath reportlets with child a.cpt recurses with reportlets/a.cpt, which is
     * then joined to each root.
     */
    private void copy(ResourceRepository warRepo, ResourceRepository fsRepo, String relPath, boolean isDir) {

        String rootW = warRepo.getWorkRoot();
        String rootF = fsRepo.getWorkRoot();

        String pathW = StableUtils.pathJoin(rootW, relPath);

        if (isDir) {
            for (FineFileEntry entry : warRepo.listEntry(pathW)) {
                copy(warRepo, fsRepo, StableUtils.pathJoin(relPath, entry.getName()), entry.isDirectory());
            }
        } else {
            String pathF = StableUtils.pathJoin(rootF, relPath);
            if (!fsRepo.exist(pathF)) {
                InputStream input = warRepo.read(pathW);
                // A null stream skips the file without logging. The stream is closed even if write
                // throws, and a close failure is only logged.
                if (input != null) {
                    try {
                        fsRepo.write(pathF, input);
                    } finally {
                        try {
                            input.close();
                        } catch (IOException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    private FineFileEntry[] list(ResourceRepository repository, String path, Filter<FineFileEntry> filter) {
        FineFileEntry[] all = repository.listEntry(path);
        List<FineFileEntry> eligibles = new ArrayList<FineFileEntry>();
        // An empty listing yields an empty array.
        if (!ArrayUtils.isEmpty(all)) {
            for (FineFileEntry entry : all) {
                if (filter.accept(entry)) {
                    eligibles.add(entry);
                }
            }
        }
        return eligibles.toArray(new FineFileEntry[0]);
    }

    @Override
    public void stop() {
        // Resets the underlying store every time, including when start skipped the hybrid because
        // the workspace is not a WAR deploy.
        ResourceIOUtils.setUnderlying(FileSystemRepository.getSingleton());
    }
}
