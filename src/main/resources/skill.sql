-- The tables of the Skill database that the update runs (-update:, -updateSQL:) read.
CREATE TABLE tCandidate (
	ID INTEGER NOT NULL PRIMARY KEY
);

CREATE TABLE tResume (
	CandidateID INTEGER NOT NULL REFERENCES tCandidate (ID),
	ResumeID INTEGER NOT NULL,
	Resume TEXT NOT NULL,
	TimeEntered TIMESTAMP NOT NULL,
	PRIMARY KEY (CandidateID, ResumeID)
);
