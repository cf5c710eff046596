/*
 * Entity for one sample of CPU and memory usage in fine_real_time_usage, created through build and
 * read back through the getters.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * real time usage message entity bean.
 *
 */
@Entity
@Table(name = "fine_real_time_usage")
public class RealTimeUsageMessage extends AbstractMessage {

    private static final String COLUMN_CPU = "cpu";
    private static final String COLUMN_MEMORY = "memory";
    /**
     * The list is unmodifiable, so add or set throws UnsupportedOperationException. Its order is
     * time, cpu, memory, and "time" is not a column declared in this class.
     */
    public static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList("time", COLUMN_CPU, COLUMN_MEMORY));

    @Column(name = COLUMN_CPU)
    private double cpu;
    @Column(name = COLUMN_MEMORY)
    private long memory;

    /**
     * JPA needs this constructor to instantiate rows; cpu and memory stay 0 until they are set.
     */
    public RealTimeUsageMessage() {
    }

    /**
     * Both values are stored exactly as given.
     */
    private RealTimeUsageMessage(double cpu, long memory) {
        this.cpu = cpu;
        this.memory = memory;
    }

    public static RealTimeUsageMessage build(double cpu, long memory) {
        return new RealTimeUsageMessage(cpu, memory);
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }
}
