package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of tasks (`/api/tasks`). */
class TaskListResponse
