package com.evlelia.flexifin.workflow.adapter;

import java.io.IOException;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.DeploymentBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Deploys the process definitions found at the given resource pattern; a deployment whose resources have not
 * changed since the last one is left out.
 */
public class ProcessDeployer {

    private static final Logger LOG = LoggerFactory.getLogger(ProcessDeployer.class);

    public ProcessDeployer(RepositoryService repositoryService, String resourcePattern) throws IOException {
        DeploymentBuilder deployment = repositoryService.createDeployment().name("flexifin-workflow").enableDuplicateFiltering();
        for (Resource resource : new PathMatchingResourcePatternResolver().getResources(resourcePattern)) {
            deployment.addInputStream(resource.getFilename(), resource.getInputStream());
        }
        LOG.info("Process deployment {}", deployment.deploy().getId());
    }
}
