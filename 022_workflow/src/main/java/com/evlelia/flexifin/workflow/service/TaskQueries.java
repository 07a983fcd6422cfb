/*
 * Runs one Activiti task query, picked by a command string, and is packaged as a Runnable. Callers
 * set username or groups before run() and read getUserTasks() once it has finished. Results are
 * copied into a HashSet.
 */
package com.evlelia.flexifin.workflow.service;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;

public class TaskQueries implements Runnable {

    TaskService taskService;
    private String command;
    /**
     * Written by run() and read through getUserTasks with no synchronization. The reader must see
     * run finish first, for example through Thread.join or a Future.
     */
    private Set<Task> userTasks;
    private String username;
    private List<String> groups;

    public TaskQueries(String cmd, TaskService taskServ){
        this.command = cmd;
        this.taskService = taskServ;
    }

    @Override
    public void run() {
        // Commands are matched exactly and are case-sensitive. Any other value leaves userTasks
        // unchanged, which is null if no query has run. A null command throws a
        // NullPointerException.
        if(command.equals("Assignee")) {
            userTasks = new HashSet<Task>(taskService.createTaskQuery().taskAssignee(username).list());
        } else if(command.equals("Candidate")) {
            userTasks = new HashSet<Task>(taskService.createTaskQuery().taskCandidateUser(username).list());
        } else if(command.equals("CandidateGroup")) {
            // Only this branch reads groups. The assignee and candidate branches use username.
            userTasks = new HashSet<Task>(taskService.createTaskQuery().taskCandidateGroupIn(groups).list());
        }
    }

    public Set<Task> getUserTasks() {
        return userTasks;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
