/*
 * Process-wide holder for one agent id, starting empty, read and replaced through static
 * accessors.
 */
package com.belravex.agent;

public class AgentConfig {
    private static String agentId = "";

    public static String getAgentId() {
        return agentId;
    }

    public static void setAgentId(String agentId) {
        AgentConfig.agentId = agentId;
    }
}
