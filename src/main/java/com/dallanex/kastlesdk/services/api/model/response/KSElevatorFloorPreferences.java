/*
 * Holds the list of KSElevatorBuilding entries that makes up the elevator floor preferences; the
 * list is stored and returned as given.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

public class KSElevatorFloorPreferences {

    private List<KSElevatorBuilding> elevatorBuildings;

    public List<KSElevatorBuilding> getElevatorBuildings() {
        return elevatorBuildings;
    }

    public void setElevatorBuildings(List<KSElevatorBuilding> elevatorBuildings) {
        this.elevatorBuildings = elevatorBuildings;
    }

}
