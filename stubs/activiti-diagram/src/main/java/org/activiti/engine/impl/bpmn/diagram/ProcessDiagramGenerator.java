/*
 * Stand-in for Activiti 5.x's org.activiti.engine.impl.bpmn.diagram.ProcessDiagramGenerator (gone from
 * activiti-engine 5.22, whose diagrams come from activiti-image-generator): the static call that
 * ActivitiWorkflowEngine makes, drawn by 5.22's DefaultProcessDiagramGenerator.
 */
package org.activiti.engine.impl.bpmn.diagram;

import java.io.InputStream;
import java.util.List;

import org.activiti.engine.ProcessEngines;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.image.impl.DefaultProcessDiagramGenerator;

public class ProcessDiagramGenerator {

    /**
     * @return the image of the process definition, in the given format, with the given activities highlighted
     */
    public static InputStream generateDiagram(ProcessDefinitionEntity processDefinition, String imageType,
            List<String> highLightedActivities) {
        return new DefaultProcessDiagramGenerator().generateDiagram(
                ProcessEngines.getDefaultProcessEngine().getRepositoryService().getBpmnModel(processDefinition.getId()),
                imageType, highLightedActivities);
    }
}
